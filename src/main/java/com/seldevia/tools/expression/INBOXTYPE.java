package com.seldevia.tools.expression;

/**
 * enum type for inbox type
 *
 */
public enum INBOXTYPE
{
    /**
     * Only declares the inbox kinds; nothing shown here reads them.
     */
    USER, QUEUE_PROCESSOR, WORK_QUEUE, GENERAL
}
