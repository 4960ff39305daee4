/*
 * A Runnable that ignores its binder argument and does nothing when run.
 */
package com.obletec.core.network.service;

class RemoteHttpNoopTask implements Runnable {
    RemoteHttpNoopTask(RemoteHttpService.RemoteHttpBinder binder) {
    }

    @Override
    public void run() {
    }
}
