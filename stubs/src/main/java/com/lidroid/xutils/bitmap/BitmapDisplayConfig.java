// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: the type of the display settings BitmapUtils hands
// to the load callbacks (the app's callbacks read none of them).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
