/*
 * Prints a greeting, creates a SkillMeta named "Blockchain" with the value 10 and prints its name,
 * then prints the name of each SkillMeta held in a local list.
 */
package me.ultra42.ultraskills;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import me.ultra42.ultraskills.abilities.SkillMeta;

public class TestMain {
    public static void main(String[] args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        System.out.println("Hello");
        List<SkillMeta> list = new ArrayList<SkillMeta>();
        SkillMeta block_chain = new SkillMeta("Blockchain", 10);

        System.out.println(block_chain.getName());

        for(SkillMeta s: list) {
            System.out.println(s.getName());

        }

    }
}
