package sample

import "fmt"

func SumPositive(values []int, limit int) int {
	total := 0
	for i := 0; i < len(values); i++ {
		if values[i] > 0 && total < limit {
			total += values[i]
		}
	}
	fmt.Println("total", total)
	return total
}
