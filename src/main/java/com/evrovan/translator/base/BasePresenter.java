/*
 * Contract for presenters that base activities and fragments release in onDestroy.
 */
package com.evrovan.translator.base;

public interface BasePresenter {

    void release();

}
