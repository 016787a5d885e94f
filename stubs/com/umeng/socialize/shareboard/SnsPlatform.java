// Stands in for Umeng share's share-board entry (com.umeng.umsdk:share-core, not served here); the app reads nothing from it.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
