package q6;

public class Contact2 {
}
