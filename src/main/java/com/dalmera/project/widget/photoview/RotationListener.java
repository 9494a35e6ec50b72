/*
 * Callback that receives a rotation step in degrees and the pivot it turns around.
 */
package com.dalmera.project.widget.photoview;

interface RotationListener {
    void onRotate(float degrees, float px, float py);
}
