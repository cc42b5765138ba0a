package com.telritec.mobile.news.interfaces.manager;

import com.telritec.mobile.news.entity.replica.REPNewspaper;

/**
 * Listener of PassManager.
 */
public interface IPassManager {

    /**
     * Called with the result of PassManager.updateNumberOfPass.
     *
     * @param result    true when the user has at least one pass.
     * @param newspaper the newspaper given to updateNumberOfPass (may be null).
     */
    void onUsePassListener(boolean result, REPNewspaper newspaper);
}
