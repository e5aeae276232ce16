// Stand-in for the Kotlin runtime's coroutine stack frame (shortened name e_2).
package kotlin.coroutines.jvm.internal;

public interface e_2 {
    e_2 getCallerFrame();

    StackTraceElement getStackTraceElement();
}
