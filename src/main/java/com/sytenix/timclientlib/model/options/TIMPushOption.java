package com.sytenix.timclientlib.model.options;

/**
 * Push settings of a send; nothing reads them yet.
 */
public class TIMPushOption {
}
