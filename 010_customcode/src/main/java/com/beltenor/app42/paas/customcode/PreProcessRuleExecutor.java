/*
 * One void method gets both request and response objects, so any result must come through side
 * effects.
 */
package com.beltenor.app42.paas.customcode;

public interface PreProcessRuleExecutor{

public void preProcessExecute(HttpRequestObject httpReqObject,HttpResponseObject httpResponseObjec);
}
