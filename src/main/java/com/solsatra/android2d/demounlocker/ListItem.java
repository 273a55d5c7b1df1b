package com.solsatra.android2d.demounlocker;

/**
 * Declared as a field type in SMSModel; nothing reads or writes its members.
 */
public class ListItem
{
}
