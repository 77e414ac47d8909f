/*
 * Links a pedometer view to the shared repository. resume subscribes this presenter to step
 * counts, pause unsubscribes it, and each count is forwarded to the view. destroy unsubscribes and
 * drops the view, and onSuccessGet checks for a dropped view, so a late callback does nothing.
 */
package com.norbefen.presentation.presenter;

import com.norbefen.data.model.database.PedometerCardEntity;
import com.norbefen.data.model.pedometer.IGetPedometerResult;
import com.norbefen.data.model.pedometer.PedometerRepositoryIml;
import com.norbefen.presentation.module.ApplicationModule;
import com.norbefen.presentation.view.iview.IPedometerView;

/**
 * 计步Presenter：把计步数据的每次变化交给View
 */
public class PedometerPresenter implements Presenter, IGetPedometerResult {
    private IPedometerView mView;
    private final PedometerRepositoryIml mRepository;

    public PedometerPresenter(IPedometerView view) {
        mView = view;
        // Taken from ApplicationModule, so that module must be set up before any presenter is
        // built.
        mRepository = ApplicationModule.getInstance().getPedometerRepository();
    }

    @Override
    public void resume() {
        mRepository.getPedometerStep(this);
    }

    @Override
    public void pause() {
        mRepository.removePedometerResult(this);
    }

    @Override
    public void destroy() {
        pause();
        mView = null;
    }

    @Override
    public void onSuccessGet(PedometerCardEntity cardEntity) {
        if (mView != null) {
            mView.onReaderPedometer(cardEntity);
        }
    }
}
