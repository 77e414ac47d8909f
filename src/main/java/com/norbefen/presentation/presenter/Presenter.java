package com.norbefen.presentation.presenter;

/**
 * Presenter接口
 */

public interface Presenter {
    /**
     * 当onResume被调用时
     */
    void resume();

    /**
     * 当onPause被调用时
     */
    void pause();

    /**
     * 当onDestroy被调用时
     */
    void destroy();
}
