/*
 * Fixed orientation of 270 degrees, handed to OrientationBase as its stored angle.
 */
package com.evrovan.translator.camera.view.orientation;

public class Orientation270 extends OrientationBase {

    public Orientation270() {
        super(270);
    }

}
