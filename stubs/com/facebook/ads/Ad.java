// Stand-in for the Facebook Audience Network SDK (not served by a registry): a loaded ad handle.
package com.facebook.ads;

public interface Ad {
}
