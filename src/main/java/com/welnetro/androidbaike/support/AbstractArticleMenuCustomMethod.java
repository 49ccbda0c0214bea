package com.welnetro.androidbaike.support;

/**
 * Base of the hook object of an AbstractArticleMenuResource. AbstractArticleMenu calls the
 * methods that the subclass itself declares, by name ("onStart", "onKeyDown").
 */
public abstract class AbstractArticleMenuCustomMethod {
}
