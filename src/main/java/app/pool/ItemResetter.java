package app.pool;

/** Tells how an instance is cleared before it goes back to its pool (see lambda.LambdaGroup). */
public interface ItemResetter {
}
