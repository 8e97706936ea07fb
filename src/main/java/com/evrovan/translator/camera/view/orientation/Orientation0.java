/*
 * Fixed orientation of 0 degrees, handed to OrientationBase as its stored angle.
 */
package com.evrovan.translator.camera.view.orientation;

public class Orientation0 extends OrientationBase {

    public Orientation0() {
        super(0);
    }

}
