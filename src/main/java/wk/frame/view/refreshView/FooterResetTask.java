/*
 * Runnable that calls the owner's resetFooter when run, so the footer reset can be posted with a
 * delay.
 */
package wk.frame.view.refreshView;

/**
 * 底部加载完成后延时收回
 */
class FooterResetTask implements Runnable {
    final PullToRefreshView owner;

    FooterResetTask(PullToRefreshView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resetFooter();
    }
}
