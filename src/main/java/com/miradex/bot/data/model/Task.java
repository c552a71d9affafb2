/*
 * Plain mutable pair of an agent name and a value string.
 */
package com.miradex.bot.data.model;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Task {
    public String agent;
    public String value;
    public Task() {
    }
}
