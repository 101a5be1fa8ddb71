package com.synevio.android.kupindo.rest.handlers;

/**
 * Marks a listener of the app-version lookup; PrepareRestUtil keeps a map of them and calls none.
 */
public interface AppVersionLookupHandler
{
}
