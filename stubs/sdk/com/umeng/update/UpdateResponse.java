// Stand-in for the Umeng update SDK (com.umeng.update), which no registry here serves: the app
// only passes this type along.
package com.umeng.update;

/** What the update check found. */
public class UpdateResponse {
}
