/*
 * Writes two fast-food rows through Seed.write, numbered from firstPostId (or from the next free
 * postid when it is -1). Their category numbers 11 and 12 are the pizza and sandwich kinds in
 * SubMainActivity.KINDS.
 */
package net.elvotro.cooking.objects;

/**
 * The first fast food: pizza and sandwich.
 */
public class Step {

    public Step(int firstPostId) {
        Seed.write(firstPostId, new String[][]{
                {"icon_fastfood", "پیتزا مخلوط", "خمیر را باز کنید و سس گوجه بمالید. کالباس، قارچ، فلفل دلمه ای و پنیر پیتزا را بچینید و در فر داغ پانزده دقیقه بپزید.", "11"},
                {"icon_fastfood", "ساندویچ الویه", "سیب زمینی، تخم مرغ و مرغ پخته را رنده کنید. خیارشور و نخود فرنگی را اضافه کنید، با سس مایونز هم بزنید و در نان بگذارید.", "12"}
        });
    }
}
