package com.alsavo.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The edit modes an input widget supports (see com.alsavo.constant.DDInputModes); all accepts any
 * configured mode.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DDInputMode {
	boolean all() default false;

	boolean inLine() default false;

	boolean newPage() default false;

	boolean alert() default false;
}
