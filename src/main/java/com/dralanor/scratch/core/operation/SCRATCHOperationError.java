package com.dralanor.scratch.core.operation;

import javax.annotation.Nullable;

public interface SCRATCHOperationError {
    int getCode();

    @Nullable
    String getMessage();
}
