package com.brarotec;

/**
 * Base of the login and register screens: the swipe-back screen of the app, with its exit stack.
 */
public abstract class MyLoginActivity extends MySwipeBackActivity {
}
