// Stand-in for xUtils 2 (com.lidroid.xutils): names the BitmapUtils disk cache file of an image URI. Written from this app's calls.
package com.lidroid.xutils.cache;

public interface FileNameGenerator {
    String generate(String key);
}
