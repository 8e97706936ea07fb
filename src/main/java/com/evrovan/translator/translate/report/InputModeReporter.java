/*
 * Sends one analytics record per input-mode event (search, voice, text and image input) through
 * the inherited reportManager. Each record is built by a BaseDataReporter helper from a pair of
 * string codes. Methods that carry user text or a result pass the string on as given through
 * buildFullReport or buildReport, and methods without a payload use buildLog with the codes only.
 * Nothing is stored, so the methods can be called in any order.
 */
package com.evrovan.translator.translate.report;

import com.evrovan.translator.datareport.BaseDataReporter;

public class InputModeReporter extends BaseDataReporter {

    /**
     * The search input, result and select events use first code "3", and every other event here
     * uses "1". Under "1" the second code alone tells events apart, and each one is used once
     * across this class and NoticeReporter.
     */
    public void reportSearchInput(String text){
        reportManager.report(buildFullReport("3", "21", text));
    }

    public void reportSearchResult(String result){
        reportManager.report(buildReport("3", "30", result));
    }

    public void reportSearchSelect(String result){
        reportManager.report(buildReport("3", "31", result));
    }
    
    public void reportVoiceInput(String text){
        reportManager.report(buildFullReport("1", "21", text));
    }

    public void reportVoiceResult(String result){
        reportManager.report(buildReport("1", "30", result));
    }

    public void reportVoiceSelect(String result){
        reportManager.report(buildReport("1", "33", result));
    }

    public void reportTextInput(String text){
        reportManager.report(buildFullReport("1", "31", text));
    }

    public void reportTextResult(String result){
        // Voice and search results go through buildReport, but the text result is sent with
        // buildFullReport.
        reportManager.report(buildFullReport("1", "34", result));
    }

    public void reportAlphabeticTextError() {
        reportManager.report(buildLog("1", "32"));
    }


    public void reportOtherTextError() {
        reportManager.report(buildLog("1", "35"));
    }

    public void reportSearchClear(){
        reportManager.report(buildLog("1", "36"));
    }

    public void reportVoiceStart(){
        reportManager.report(buildLog("1", "38"));
    }

    public void reportVoiceStop(){
        reportManager.report(buildLog("1", "37"));
    }

    public void reportTextStart(){
        reportManager.report(buildLog("1", "40"));
    }

    public void reportTextSelect(String result){
        reportManager.report(buildFullReport("1", "41", result));
    }

    public void reportTextStop(){
        reportManager.report(buildLog("1", "42"));
    }

    public void reportTextClear(){
        reportManager.report(buildLog("1", "43"));
    }
    
    
    public void reportImageInput(String text){
        reportManager.report(buildFullReport("1", "44", text));
    }
    
    public void reportImageStart(){
        reportManager.report(buildLog("1", "45"));
    }
    
    
    public void reportImageStop(){
        reportManager.report(buildLog("1", "50"));
    }
    
    public void reportImageClear(){
        reportManager.report(buildLog("1", "51"));
    }
    
    public void reportImageSave(){
        reportManager.report(buildLog("1", "52"));
    }
    
    public void reportImageShare(){
        reportManager.report(buildLog("1", "53"));
    }
}
