/*
 * A parcelable task kind, compared through an equals overload that takes another TaskType.
 */
package com.miradex.yoapp.architecture.data.model.base;

import android.os.Parcelable;

public interface TaskType extends Parcelable
{
    boolean equals(TaskType type);
}
