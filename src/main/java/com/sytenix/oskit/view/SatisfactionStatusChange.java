/*
 * Callback carrying a satisfaction status change as type plus content.
 */
package com.sytenix.oskit.view;

public interface SatisfactionStatusChange {

  void SatisfactionStatus(String type, String content);
}
