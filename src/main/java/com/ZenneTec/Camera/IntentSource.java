package com.ZenneTec.Camera;

/**
 * These constants are used to signify the source of a scanning intent.
 */
enum IntentSource {
  /**
   * Each constant carries no fields or behavior; only its identity matters.
   */
  NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
