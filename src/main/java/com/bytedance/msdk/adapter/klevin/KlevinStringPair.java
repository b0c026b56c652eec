/*
 * Declares a class whose only constructor takes a key string and a value string and stores
 * neither.
 */
package com.bytedance.msdk.adapter.klevin;

public class KlevinStringPair {
  public KlevinStringPair(String key, String value) {
  }
}
