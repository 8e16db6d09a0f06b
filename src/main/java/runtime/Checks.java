package runtime;

public class Checks {
}
