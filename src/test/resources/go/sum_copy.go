package sample

import "fmt"

/* a copy of SumPositive
   with other names */
func AddUp(nums []int, max int) int {
	acc := 0 // running sum
	for k := 0; k < len(nums); k++ {
		// only positive numbers
		if nums[k] > 0 && acc < max {
			acc += nums[k]
		}
	}
	fmt.Println(`total`, acc)
	return acc
}
