// Test host only: RxJava 1.1.0's PlatformDependent, read by Schedulers, asks for android.os.Build$VERSION
// through the system class loader. Under Robolectric that loader holds the plain android-all jar, whose Build
// cannot initialise outside the sandbox (native SystemProperties), and the Error escapes RxJava's catch of
// Exception. On this host RxJava runs as on a plain JVM: not Android (API 0), as the original answers when
// Build is absent. Same class and members as RxJava's; it comes first on the test class path.
package rx.internal.util;

public final class PlatformDependent {

    public static final int ANDROID_API_VERSION_IS_NOT_ANDROID = 0;

    public static boolean isAndroid() {
        return false;
    }

    public static int getAndroidApiVersion() {
        return ANDROID_API_VERSION_IS_NOT_ANDROID;
    }

    static ClassLoader getSystemClassLoader() {
        return ClassLoader.getSystemClassLoader();
    }
}
