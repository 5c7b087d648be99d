package retrofit2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host as on a phone: under Robolectric (a JVM, not Dalvik) Retrofit picks its Android platform, whose
 * callbacks come on the main thread (Platform.Android works under Robolectric: Build.VERSION and the main Looper).
 * Registered in robolectric.properties, which instruments the retrofit2 package for it.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    @Implementation
    protected static Platform findPlatform() {
        return new Platform.Android();
    }
}
