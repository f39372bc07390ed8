/*
 * An empty subclass, so it behaves exactly like ZybWebActivity.
 */
package com.syronix.appfactory.activity.web;

public class LandscapeWebActivity extends ZybWebActivity {
}
