// Stand-in: a small working replacement for DataFixerUpper.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** A value, or an error message with an optional partial value. */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    /**
     * Neither record carries a Lifecycle, which the library attaches to every result.
     */
    record Success<R>(R value) implements DataResult<R> {}

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
    }

    static <R> DataResult<R> success(R value) { return new Success<>(value); }
    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message, Optional.empty()); }
    static <R> DataResult<R> error(Supplier<String> message, R partial) { return new Error<>(message, Optional.of(partial)); }

    default Optional<R> result() {
        return this instanceof Success<R> s ? Optional.ofNullable(s.value()) : Optional.empty();
    }

    /** The value, or after reporting the error, its partial value. */
    default Optional<R> resultOrPartial(Consumer<String> onError) {
        if (this instanceof Error<R> e) {
            onError.accept(e.message());
            return e.partialValue();
        }
        return result();
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> action) {
        if (this instanceof Error<R> e) action.accept(e);
        return this;
    }

    default <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return flatMap(r -> success(f.apply(r)));
    }

    default <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
        if (this instanceof Success<R> s) return f.apply(s.value());
        Error<R> e = (Error<R>) this;
        if (e.partialValue().isEmpty()) return new Error<>(e.messageSupplier(), Optional.empty());
        DataResult<U> next = f.apply(e.partialValue().get());
        if (next instanceof Success<U> s) return error(e.messageSupplier(), s.value());
        Error<U> n = (Error<U>) next;
        return new Error<>(() -> e.message() + "; " + n.message(), n.partialValue());
    }
}
