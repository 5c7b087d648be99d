/*
 * Fills fields marked with InjectByName with views, using the R.id entry whose name equals the
 * field name, and can wire a click listener to a named public method that takes a View. Both entry
 * points walk from the runtime class up to Object, so base-class fields are covered.
 * init(Activity) searches the activity's layout, while init(Object, View) searches the given view
 * through initClass. A failure on one field is printed, and the loop moves on to the next field.
 */
package com.alsavo.baseui.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.context.DDApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Injection {
    public static void init(final Activity activity) {
        try {
            Class clazz = activity.getClass();
            // R$id is the binary name of the nested id class in the app's R; if it is not found
            // under the manifest package, the outer catch ends the call with nothing bound.
            Class R_id = Class.forName(R_CLASS_PATH + ".R$id");
            // getDeclaredFields returns only a class's own fields, hence the walk up the
            // superclass chain.
            while (clazz != Object.class) {
                Field[] fields = clazz.getDeclaredFields();
                for (final Field field : fields) {
                    InjectByName cla = field.getAnnotation(InjectByName.class);
                    if (cla != null) {
                        String fieldName = field.getName();
                        final String clickMethodName = cla.value();
                        boolean isAccessible = field.isAccessible();
                        try {
                            // The field name must equal the id name, so a field called title binds
                            // to R.id.title; a missing id throws and skips this field.
                            Field viewIdField = R_id.getDeclaredField(fieldName);
                            // R.id fields are static, so the receiver passed to getInt is ignored.
                            int viewId = viewIdField.getInt(R_id);
                            field.setAccessible(true);
                            final View mView = activity.findViewById(viewId);
                            // A view that is not found leaves the field unchanged and gets no
                            // listener.
                            if (mView != null) {
                                field.set(activity, mView);
                            }
                            if (!TextUtils.isEmpty(clickMethodName) && mView != null) {
                                // getMethod finds only public methods, inherited ones included,
                                // with a single View parameter; if none matches, the exception
                                // skips the listener, but the field is already set.
                                Method clickMethod = activity.getClass().getMethod(clickMethodName, View.class);
                                if (clickMethod != null) {
                                    mView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                clickMethod.invoke(activity, mView);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Restores the original accessibility flag whatever happened above.
                            field.setAccessible(isAccessible);
                        }
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(Object object, View view) {
        try {
            Class clazz = object.getClass();
            while (clazz != Object.class) {
                initClass(object, clazz, view);
                clazz = clazz.getSuperclass();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates straight to init(Object, View) with the same arguments.
     */
    public static void init2(final Object object, View view) {
        init(object, view);
    }

    private static void initClass(final Object object, Class<?> clazz, View v) {
        try {
            // The id class is looked up again for each class in the hierarchy.
            Class R_id = Class.forName(R_CLASS_PATH + ".R$id");
            Field[] fields = clazz.getDeclaredFields();
            for (final Field field : fields) {
                InjectByName cla = field.getAnnotation(InjectByName.class);
                if (cla != null) {
                    String fieldName = field.getName();
                    final String clickMethodName = cla.value();
                    boolean isAccessible = field.isAccessible();
                    try {
                        Field viewIdField = R_id.getDeclaredField(fieldName);
                        int viewId = viewIdField.getInt(R_id);
                        field.setAccessible(true);
                        final View mView = v.findViewById(viewId);
                        if (mView != null) {
                            field.set(object, mView);
                        }
                        if (!TextUtils.isEmpty(clickMethodName) && mView != null) {
                            // The handler is looked up on the object's runtime class rather than
                            // on clazz, so a public handler from anywhere in the hierarchy is
                            // found.
                            final Method clickMethod = object.getClass().getMethod(clickMethodName, View.class);
                            if (clickMethod != null) {
                                mView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            clickMethod.invoke(object, mView);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        field.setAccessible(isAccessible);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computed once, when Injection is first initialized, from the application's manifest package.
     */
    private final static String R_CLASS_PATH = DDApplication.getPkgNameInManifest();
}
