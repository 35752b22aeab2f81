package com.sytenix.oslib.model.bean;

/**
 * A quick entry label; no field is read yet.
 */
public class LabeInfo {
}
