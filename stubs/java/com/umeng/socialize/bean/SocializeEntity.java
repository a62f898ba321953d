// Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), not served by any registry: no platform is reachable, so shares report failure and sign-in reports not available.
package com.umeng.socialize.bean;

/** What a finished share was about; handed to share listeners, which don't read it. */
public class SocializeEntity {
}
