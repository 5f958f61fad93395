package com.example.zombiepursuit;

import java.lang.reflect.Method;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

import standin.boot.Launcher;

/**
 * Runs each test method inside the stand-in host, as the launcher loads the mod: the test class is
 * loaded again by the host's class loader and the method runs on a fresh instance there.
 */
public final class InHost implements InvocationInterceptor {
    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
            ExtensionContext extension) throws Throwable {
        invocation.skip();
        Launcher.runInHost(context.getTargetClass(), context.getExecutable().getName());
    }
}
