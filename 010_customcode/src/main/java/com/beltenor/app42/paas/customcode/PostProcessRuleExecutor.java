/*
 * Declares one callback that receives the request and response objects together and returns
 * nothing.
 */
package com.beltenor.app42.paas.customcode;

public interface PostProcessRuleExecutor{

public void postProcessExecute(HttpRequestObject httpReqObject,HttpResponseObject httpResponseObjec);
}
