/*
 * Callback pair reporting either a loaded News item or a failed load.
 */
package net.beldeto.Interface;

import net.beldeto.bean.News;

public interface NewsLoadListener {
    void OnSuccess(News news);

    void onFailed();
}
