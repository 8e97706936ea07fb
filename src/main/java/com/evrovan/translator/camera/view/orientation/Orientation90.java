/*
 * Fixed orientation of 90 degrees, handed to OrientationBase as its stored angle.
 */
package com.evrovan.translator.camera.view.orientation;

public class Orientation90 extends OrientationBase {

    public Orientation90() {
        super(90);
    }

}
