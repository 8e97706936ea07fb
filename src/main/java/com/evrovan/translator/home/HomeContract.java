/*
 * Declares the presenter, view and model roles of the home screen; View and Model add no methods.
 */
package com.evrovan.translator.home;

import com.evrovan.translator.base.BasePresenter;

public interface HomeContract {

    interface Presenter extends BasePresenter {
    }

    interface View {

    }

    interface Model {

    }
}
