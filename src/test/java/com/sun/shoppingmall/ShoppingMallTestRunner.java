package com.sun.shoppingmall;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads classes named com.sun.* into its sandbox; this runner lets the app's
 * own classes (and these tests) in, so that its Activities run on the sandbox's main looper.
 */
public class ShoppingMallTestRunner extends RobolectricTestRunner {

	public ShoppingMallTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration built = super.createClassLoaderConfig(method);
		return new AppConfiguration(built);
	}

	@SuppressWarnings("unchecked")
	private static class AppConfiguration extends InstrumentationConfiguration {
		AppConfiguration(InstrumentationConfiguration c) {
			super((Map<String, String>) field(c, "classNameTranslations"),
					(Collection) field(c, "interceptedMethods"),
					(Collection<String>) field(c, "instrumentedPackages"),
					(Collection<String>) field(c, "instrumentedClasses"),
					(Collection<String>) field(c, "classesToNotAcquire"),
					(Collection<String>) field(c, "packagesToNotAcquire"),
					(Collection<String>) field(c, "classesToNotInstrument"),
					(Collection<String>) field(c, "packagesToNotInstrument"),
					(String) field(c, "classesToNotInstrumentRegex"));
		}

		@Override
		public boolean shouldAcquire(String name) {
			if (name.startsWith("com.sun.shoppingmall.") && !name.startsWith("com.sun.shoppingmall.R$")
					&& !name.equals("com.sun.shoppingmall.R")) {
				return true;
			}
			return super.shouldAcquire(name);
		}

		private static Object field(InstrumentationConfiguration c, String name) {
			try {
				Field f = InstrumentationConfiguration.class.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(c);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
