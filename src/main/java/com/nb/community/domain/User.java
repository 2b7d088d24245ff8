package com.nb.community.domain;

/**
 * A chat contact: the value type of DemoHXSDKHelper's contact list (keyed by user name).
 */
public class User {
}
