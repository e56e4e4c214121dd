/*
 * Runnable that calls the owner's resetHeader when run, so the header reset can be posted with a
 * delay.
 */
package wk.frame.view.refreshView;

/**
 * 头部刷新完成后延时收回
 */
class HeaderResetTask implements Runnable {
    final PullToRefreshView owner;

    HeaderResetTask(PullToRefreshView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resetHeader();
    }
}
