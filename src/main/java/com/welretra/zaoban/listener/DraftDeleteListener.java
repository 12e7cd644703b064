package com.welretra.zaoban.listener;

/**
 * Implementers must handle both callbacks: onDelete with the draft id, onCancel without.
 */
public interface DraftDeleteListener {

    void onCancel();
    void onDelete(String id);
}
