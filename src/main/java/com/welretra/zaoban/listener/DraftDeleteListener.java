package com.welretra.zaoban.listener;

/**
 * Implementers must handle both forms, with a draft id and without.
 */
public interface DraftDeleteListener {

    void onDelete();
    void onDelete(String id);
}
