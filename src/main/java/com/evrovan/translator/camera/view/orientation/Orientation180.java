/*
 * Fixed orientation of 180 degrees, handed to OrientationBase as its stored angle.
 */
package com.evrovan.translator.camera.view.orientation;

public class Orientation180 extends OrientationBase {

    public Orientation180() {
        super(180);
    }
}
