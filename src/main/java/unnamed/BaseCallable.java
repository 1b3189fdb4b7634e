package unnamed;

import java.util.concurrent.Callable;

/**
 * The background half of a BackgroundTask: a Callable that carries the task's parameters.
 */
abstract class BaseCallable<Params, Result> implements Callable<Result> {
    Params[] params;
}
