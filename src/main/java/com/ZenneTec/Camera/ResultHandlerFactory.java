/*
 * Turns a raw ZXing decode Result into a typed ParsedResult: makeResultHandler delegates to
 * ResultParser.parseResult, and the private constructor keeps the class from being instantiated.
 */
package com.ZenneTec.Camera;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * Parses a raw scan result into a ParsedResult.
 */
public final class ResultHandlerFactory {

  private ResultHandlerFactory() {
  }

  public static ParsedResult makeResultHandler(Result rawResult) {
    return parseResult(rawResult);
  }
  
  

  private static ParsedResult parseResult(Result rawResult) {
    return ResultParser.parseResult(rawResult);
  }

}
