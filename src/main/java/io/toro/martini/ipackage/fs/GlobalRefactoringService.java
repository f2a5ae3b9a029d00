/*
 * Spreads find, replace and delete refactoring operations across every package that offers the IDE
 * feature, and gathers found usages into one insertion-ordered set. Each call rebuilds the map
 * from package name to service using the provider, then applies the operation to each service in
 * turn. When a package fails, the error is logged at debug level and skipped if the exception
 * silencer approves. Otherwise it is wrapped in a RefactoringException, and the remaining packages
 * are not processed. Replace and delete return nothing, so their results are turned into an empty
 * set.
 */
package io.toro.martini.ipackage.fs;

import io.toro.martini.ide.RefactoringException;
import io.toro.martini.ide.RefactoringService;
import io.toro.martini.ide.Token;
import io.toro.martini.ide.Usage;
import io.toro.martini.ipackage.IdeFeature;
import io.toro.martini.ipackage.MartiniPackage;
import io.toro.martini.ipackage.MartiniPackageProvider;
import io.toro.martini.ipackage.exception.FeatureNotSupported;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GlobalRefactoringService implements RefactoringService {

	private static final Logger logger = LoggerFactory.getLogger(GlobalRefactoringService.class);

	private final MartiniPackageProvider provider;
	private BiPredicate<Token<?>, String> exceptionSilencer;

	public GlobalRefactoringService(MartiniPackageProvider provider) {
		this.provider = Objects.requireNonNull(provider, "provider is null");
		// By default every failure is silenced, so one failing package never stops the others.
		this.exceptionSilencer = (t, i) -> true;
	}

	@Override
	public Set<Usage> find(Token<?> token) {
		return doAction(token, r -> r.find(token));
	}

	@Override
	public <T> void replace(Token<T> token, @Nullable Token<T> replacement,
			Consumer<Object> callback) {
		doAction(token, noReturnValue(r -> r.replace(token, replacement, callback)));
	}

	@Override
	public <T> void delete(Token<T> token) {
		doAction(token, noReturnValue(r -> r.delete(token)));
	}

	/**
	 * A predicate that returns false for a token and package name makes that package's failure
	 * abort the whole operation.
	 */
	void setExceptionSilencer(BiPredicate<Token<?>, String> exceptionSilencer) {
		this.exceptionSilencer = exceptionSilencer;
	}

	/**
	 * Keys are package names in provider order. A duplicate name keeps its first position but
	 * holds the later service.
	 */
	private Map<String, RefactoringService> getRefactoringServices() {
		Map<String, RefactoringService> refactoringServices = new LinkedHashMap<>();

		for (MartiniPackage pkg : provider.getPackages()) {
			RefactoringService r = getRefactoringService(pkg);
			if (r != null) {
				refactoringServices.put(pkg.getName(), r);
			}
		}
		return refactoringServices;
	}

	private RefactoringService getRefactoringService(MartiniPackage pkg) {
		try {
			IdeFeature feature = pkg.getFeature(IdeFeature.class);
			return feature.getRefactoringService();

		} catch (FeatureNotSupported e) {
			return null;
		}
	}

	private Set<Usage> doAction(Token<?> token, Function<RefactoringService, Set<Usage>> action) {
		Set<Usage> usages = new LinkedHashSet<>();

		for (Map.Entry<String, RefactoringService> rs : getRefactoringServices()
				.entrySet()) {
			String pkgName = rs.getKey();
			RefactoringService r = rs.getValue();

			try {
				usages.addAll(action.apply(r));

			} catch (Exception e) {
				logger.debug("Operation failed on package '{}'. Skipping ...",
						pkgName, e);

				// Changes already made to earlier packages stay in place when this throws.
				if (!exceptionSilencer.test(token, pkgName)) {
					String message = String.format(
							"Cannot perform operation on package '%s'", pkgName);
					throw new RefactoringException(message, e);
				}
			}
		}
		return usages;
	}

	/**
	 * Lets a void action run through doAction like find, adding nothing to the collected usages.
	 */
	private Function<RefactoringService, Set<Usage>> noReturnValue(Consumer<RefactoringService> noReturn) {
		return r -> {
			noReturn.accept(r);
			return Collections.emptySet();
		};
	}
}
