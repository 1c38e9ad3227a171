// Stand-in for the RevMob ads SDK's link ad: a type only, never loaded.
package com.revmob.ads.link;

public class RevMobLink {
}
